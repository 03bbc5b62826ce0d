/*
 * Base Runnable that carries one object for subclasses' run, given at construction or set later;
 * null by default.
 */
package app.device;

public abstract class UserObjectRunnable<E> implements Runnable {

	public UserObjectRunnable() {
		this(null);
	}

	public UserObjectRunnable(E e) {
		this.mUserObject = e;
	}

	protected E mUserObject;

	public E getUserObject() {
		return mUserObject;
	}

	public void setUserObject(E userObject) {
		this.mUserObject = userObject;
	}

}
