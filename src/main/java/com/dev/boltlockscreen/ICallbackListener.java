/*
 * Defines a two-method callback that can be called across processes through Binder. The receiving
 * side extends CallbackListenerStub, whose onTransact checks the interface token and sends each
 * transaction code to onStart or onStop. asInterface gives callers the local object when the
 * binder lives in the same process. Otherwise it returns a CallbackListenerProxy that writes the
 * token, sends the matching code and rethrows any exception written in the reply. Stub and proxy
 * must agree on the descriptor string and the codes.
 */
package com.dev.boltlockscreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallbackListener extends IInterface {
	public void onStart() throws RemoteException;

	public void onStop() throws RemoteException;

	public static abstract class CallbackListenerStub extends Binder implements ICallbackListener {
		private static final String DESCRIPTOR = "com.dev.boltlockscreen.ICallbackListener";
		/**
		 * onStart uses the first user transaction code and onStop the next one; the proxy sends
		 * these same constants, so renumbering only one side would route calls to the wrong
		 * method.
		 */
		static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onStop = IBinder.FIRST_CALL_TRANSACTION + 1;

		public CallbackListenerStub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.dev.boltlockscreen.ICallbackListener interface, generating a
		 * proxy if needed.
		 */
		public static ICallbackListener asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ICallbackListener))) {
				return ((ICallbackListener) iin);
			}
			return new CallbackListenerProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// INTERFACE_TRANSACTION is the system's descriptor query, answered with the
				// interface name.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onStart: {
					data.enforceInterface(DESCRIPTOR);
					this.onStart();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onStop: {
					data.enforceInterface(DESCRIPTOR);
					this.onStop();
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class CallbackListenerProxy implements ICallbackListener {
			private IBinder remote;

			/* package */CallbackListenerProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onStart() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flag 0 makes this a blocking call that waits for the reply, so readException
					// can rethrow a remote failure.
					remote.transact(CallbackListenerStub.TRANSACTION_onStart, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Recycled in finally so the pooled parcels are returned even when transact
					// throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onStop() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(CallbackListenerStub.TRANSACTION_onStop, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
