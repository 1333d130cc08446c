/*
 * Declares two calls that can cross a process boundary through Binder and hand-codes their
 * marshalling. On the client side Proxy writes the interface token and the arguments into a Parcel
 * and calls transact with a transaction code. On the service side Stub.onTransact checks the
 * token, reads the arguments back in the same order and calls the abstract method a concrete
 * subclass implements. asInterface chooses between them: a same-process object is used directly,
 * anything else is wrapped in a Proxy.
 */
package jp.privoza.utiwakaigi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyService extends IInterface {
	// 一つの String を取る関数 setMessage
	// Parcel を利用するので RemoteException を投げる事があると言う宣言が必要になる
	public void setMessage(String msg) throws RemoteException;
	public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

	/**
	 * 実際に使う時に継承すべき抽象クラス。
	 */
	abstract class Stub extends Binder implements IMyService {
		// Binder のための識別子を定義
		private static final String DESCRIPTOR = "jp.privoza.utiwakaigi.IMyService";

		/**
		 * Proxy sends these codes and onTransact switches on them, so both sides of a call must
		 * agree on each value.
		 */
		static final int TRANSACTION_setMessage = FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_basicTypes = FIRST_CALL_TRANSACTION + 1;

		// 上記の識別子を識別子として設定する
		public Stub() { this.attachInterface(this, DESCRIPTOR); }

		/*
		 * static IMyService asInterface (IBinder obj)
		 * 受け取った IBinder を IMyService として使えるオブジェクトにする
		 */
		public static IMyService asInterface(IBinder obj) {
			// obj ; 取得できた IBinder
			if (obj == null) {
				// null の場合はどうしようもない
				return null;
			}

			// 同じプロセスで取得した場合は attachInterface で関連づけたオブジェクトが取り出せる
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && (iin instanceof IMyService)) {

				// 同じプロセスかつ IMyService として取得できた場合はそのまま返す
				return (IMyService) iin;
			}
			// 取得できなかった場合、プロキシを返す
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * 受け取ったトランザクションを各関数に振り分ける
		 *
		 * @see android.os.Binder#onTransact(int, android.os.Parcel, android.os.Parcel, int)
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			/* Parcel
			 * data ⇒ 外部から受け取ったデータ
			 * reply ⇒ 返信に含めたいデータ。要求元に転送させる
			 */

			switch (code) {
			case TRANSACTION_setMessage:
				// Rejects the call unless the Parcel begins with the DESCRIPTOR token that Proxy
				// writes first.
				data.enforceInterface(DESCRIPTOR);
				// String を受け取るのを知っているので、data からデータを取り出す
				String str = data.readString();
				setMessage(str);
				// Writes the status header that Proxy reads back with readException.
				reply.writeNoException();
				return true;
			case TRANSACTION_basicTypes:
				data.enforceInterface(DESCRIPTOR);
				int anInt = data.readInt();
				long aLong = data.readLong();
				boolean aBoolean = data.readInt() != 0;	// 0 以外を true と定義
				float aFloat = data.readFloat();
				double aDouble = data.readDouble();
				String aString = data.readString();
				basicTypes(anInt, aLong, aBoolean, aFloat, aDouble, aString);
				reply.writeNoException();
				return true;
			case INTERFACE_TRANSACTION:
				// そのインタフェースで使う識別子を書き込むだけ
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes not handled here go to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}
		/**
		 * 別プロセスの IBinder に対して呼び出しを転送する
		 */
		private static class Proxy implements IMyService {

			// AIDL 本来のターゲット
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void setMessage(String msg) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(msg);					// String として (onTransact の read で読み込める)
					// Flags 0 makes transact wait for the reply, so readException can rethrow a
					// failure reported by the service.
					mRemote.transact(Stub.TRANSACTION_setMessage, data, reply, 0);
					reply.readException();
				} finally {
					// Recycling in finally returns both Parcels to the pool even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}
			@Override
			public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Written in the same order and types as onTransact reads them; changing one
					// side alone shifts every later value.
					data.writeInt(anInt);
					data.writeLong(aLong);
					data.writeInt(aBoolean ? 1 : 0); // Boolean 型は無いので 1 or 0 で
					data.writeFloat(aFloat);
					data.writeDouble(aDouble);
					data.writeString(aString);
					mRemote.transact(Stub.TRANSACTION_basicTypes, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
