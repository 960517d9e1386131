/*
 * Binder interface for a lock screen service: clients register or unregister an ICallbackListener,
 * set the locked state, and ask whether it is locked or showing. The service implements
 * LockscreenViewServiceStub, whose onTransact checks the interface token, unpacks the arguments,
 * calls the matching method and writes the results. Remote callers get a
 * LockscreenViewServiceProxy from asInterface; each proxy method writes the token and arguments,
 * sends a blocking transaction, and reads back the exception status and any result. Booleans
 * travel as ints, 1 for true and 0 for false, and any nonzero value reads as true.
 */
package com.dev.boltlockscreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILockscreenViewService extends IInterface {
	public void registerCallback(ICallbackListener callback) throws RemoteException;

	public void setLocked(boolean isLock) throws RemoteException;

	public boolean isLocked() throws RemoteException;

	public void unregisterCallback(ICallbackListener callback) throws RemoteException;

	public boolean isShowing() throws RemoteException;

	public static abstract class LockscreenViewServiceStub extends Binder implements ILockscreenViewService {
		private static final String DESCRIPTOR = "com.dev.boltlockscreen.ILockscreenViewService";
		/**
		 * Codes do not follow declaration order: registerCallback is +0, unregisterCallback +1,
		 * isLocked +2, isShowing +3 and setLocked +4. Stub and proxy both read these constants, so
		 * they stay in step, but a client built against other numbers would call the wrong method.
		 */
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_setLocked = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_isLocked = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_isShowing = IBinder.FIRST_CALL_TRANSACTION + 3;

		public LockscreenViewServiceStub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.dev.boltlockscreen.ILockscreenViewService interface, generating a
		 * proxy if needed.
		 */
		public static ILockscreenViewService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// queryLocalInterface returns the stub itself when the binder belongs to this process,
			// so same-process callers skip parceling entirely.
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ILockscreenViewService))) {
				return ((ILockscreenViewService) iin);
			}
			return new LockscreenViewServiceProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_registerCallback: {
					data.enforceInterface(DESCRIPTOR);
					// The callback arrives as a raw binder and is wrapped by
					// CallbackListenerStub.asInterface, which yields null for a null binder and a
					// proxy for a remote one.
					this.registerCallback(ICallbackListener.CallbackListenerStub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_setLocked: {
					data.enforceInterface(DESCRIPTOR);
					// Example: the proxy writes 1 for true, and any nonzero int read here becomes
					// true.
					this.setLocked(0 != data.readInt());
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_isLocked: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.isLocked();
					// The exception status is written before the result, in the same order as the
					// proxy, which calls readException before readInt.
					reply.writeNoException();
					reply.writeInt(((_result) ? (1) : (0)));
					return true;
				}
				case TRANSACTION_unregisterCallback: {
					data.enforceInterface(DESCRIPTOR);
					this.unregisterCallback(ICallbackListener.CallbackListenerStub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_isShowing: {
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.isShowing();
					reply.writeNoException();
					reply.writeInt(((_result) ? (1) : (0)));
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class LockscreenViewServiceProxy implements ILockscreenViewService {
			private IBinder remote;

			/* package */LockscreenViewServiceProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void registerCallback(ICallbackListener callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder instead of failing here.
					_data.writeStrongBinder(((callback != null)) ? (callback.asBinder()) : (null));
					remote.transact(LockscreenViewServiceStub.TRANSACTION_registerCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setLocked(boolean isLock) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(((isLock) ? (1) : (0)));
					remote.transact(LockscreenViewServiceStub.TRANSACTION_setLocked, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isLocked() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(LockscreenViewServiceStub.TRANSACTION_isLocked, _data, _reply, 0);
					_reply.readException();
					// Read only after readException returns, so a remote failure throws before any
					// result is taken.
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					// Recycled in finally so the pooled parcels are released even if transact or
					// readException throws.
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void unregisterCallback(ICallbackListener callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(((callback != null)) ? (callback.asBinder()) : (null));
					remote.transact(LockscreenViewServiceStub.TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isShowing() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(LockscreenViewServiceStub.TRANSACTION_isShowing, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
