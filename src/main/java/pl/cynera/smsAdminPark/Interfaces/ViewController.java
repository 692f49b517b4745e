/*
 * List item used by ViewControllerAdapter: builds its own row view, possibly reusing the given
 * view, optionally with MainActivity, and supplies its id.
 */
package pl.cynera.smsAdminPark.Interfaces;

import android.view.LayoutInflater;
import android.view.View;

import pl.cynera.smsAdminPark.MainActivity;

public interface ViewController {
	public View getView(View view, LayoutInflater inflater);
	public View getView(View view, LayoutInflater inflater,MainActivity mainActivity);
	public long getId();
}
