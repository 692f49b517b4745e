/*
 * Refresh callback taking an int flag whose meaning implementers decide.
 */
package pl.cynera.smsAdminPark.Interfaces;

public interface MainRefresh {
	void refresh(int flag);
}
