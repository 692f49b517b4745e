/*
 * Single no-argument callback that implementers run when asked to refresh.
 */
package pl.cynera.smsAdminPark.Interfaces;

public interface FragmentRefresh {
	void refresh();
}
