package pl.syvelia.paymentsmobile.dotpay.adapter;

import android.content.Context;

import java.util.List;

import pl.syvelia.paymentsmobile.dotpay.model.Json.Instruction;

/**
 * Adapter for payment instructions; row views come from the supplied ListItemInflater.
 */
public class InstructionAdapter extends GenericListAdapter<Instruction> {
    public InstructionAdapter(ListItemInflater<Instruction> listItemInflater, Context context, List<Instruction> elements) {
        super(listItemInflater, context, elements);
    }
}
