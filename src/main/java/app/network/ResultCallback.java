/*
 * Callback contract reporting either a success response or a failure, each untyped.
 */
package app.network;

public interface ResultCallback {
	void onSuccess(Object response);
	void onFailure(Object error);
}
