package pl.cynera.smsAdminPark.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import pl.cynera.smsAdminPark.Interfaces.ViewController;
import pl.cynera.smsAdminPark.MainActivity;

/**
 * Feeds a list widget with ViewController items, each of which builds its own row view. The
 * adapter only delegates to the items and signals through EndEvent when the last row is requested,
 * which a caller can use to append more rows with addItems.
 */
public class ViewControllerAdapter extends BaseAdapter {
	ArrayList<ViewController> objects = new ArrayList<ViewController>();
	LayoutInflater inflater;
	MainActivity activity = null;
	EndEvent event;
	
	public interface EndEvent {
		void showLastItem();
	}
	
	public void setEvent(EndEvent event) {
		this.event = event;
	}
	
	public void addItems(ArrayList<ViewController> newItems) {
		objects.addAll(newItems);
		this.notifyDataSetChanged();
	}
	
	public ViewControllerAdapter(LayoutInflater inflater){
		this.inflater = inflater;
	}
	public ViewControllerAdapter(LayoutInflater inflater, MainActivity activity){
		this.inflater = inflater;
		this.activity = activity;
	}

	public void setObjects(ArrayList<ViewController> objects){
		// Keeps the caller's list by reference, so later changes to it appear after the next
		// notifyDataSetChanged.
		this.objects=objects;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each item's getId.
		return objects.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fires every time the last position is bound, so it can fire repeatedly for the same end;
		// an empty list never fires it.
		if (position == objects.size() - 1 && event != null) {
			event.showLastItem();
		}
		
		// The MainActivity overload is used only when the adapter was built with an activity.
		if(activity != null)
			return objects.get(position).getView(convertView, inflater, activity);
		else
			return objects.get(position).getView(convertView, inflater);
	}

}
