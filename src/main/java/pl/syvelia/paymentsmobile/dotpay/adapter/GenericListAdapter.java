package pl.syvelia.paymentsmobile.dotpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are built by a ListItemInflater. The given list is kept by reference,
 * so changes the caller makes to it show after notifyDataSetChanged.
 */
public class GenericListAdapter<T> extends BaseAdapter {

    /**
     * Passed to the inflater as the selected position; no row is ever marked selected.
     */
    private static final int NO_SELECTION = -1;

    private final ListItemInflater<T> listItemInflater;
    protected final Context context;
    private final List<T> elements;

    public GenericListAdapter(ListItemInflater<T> listItemInflater, Context context, List<T> elements) {
        this.listItemInflater = listItemInflater;
        this.context = context;
        this.elements = elements;
    }

    public GenericListAdapter(ListItemInflater<T> listItemInflater, Context context) {
        this(listItemInflater, context, new ArrayList<T>());
    }

    public void add(T item) {
        elements.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public T getItem(int position) {
        return elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return listItemInflater.isEnabled(getItem(position), position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return listItemInflater.getView(getItem(position), convertView, parent, position, NO_SELECTION);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return listItemInflater.getDropDownView(getItem(position), convertView, parent, position, NO_SELECTION);
    }

    /**
     * Builds the row views of a GenericListAdapter and tells it which rows are enabled.
     */
    public interface ListItemInflater<T> {
        boolean isEnabled(T item, int position);

        View getView(T item, View convertView, ViewGroup parent, int position, int selectedPosition);

        View getDropDownView(T item, View convertView, ViewGroup parent, int position, int selectedPosition);
    }
}
