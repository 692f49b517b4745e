/*
 * Outcome callback: select receives chosen data, otherwise cancel or error.
 */
package pl.cynera.smsAdminPark.Interfaces;

public interface SelectInterface {
	void select(Object data);
	void cancel();
	void error();
}
