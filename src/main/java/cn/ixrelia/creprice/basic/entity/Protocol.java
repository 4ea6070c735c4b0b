package cn.ixrelia.creprice.basic.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户协议或隐私协议：编号和正文（HTML）。随 Intent 传给隐私声明页。
 */
public class Protocol implements Parcelable {

    private String protocolNo;
    private String protocolNote;

    public Protocol() {
    }

    protected Protocol(Parcel in) {
        protocolNo = in.readString();
        protocolNote = in.readString();
    }

    public String getProtocolNo() {
        return protocolNo;
    }

    public String getProtocolNote() {
        return protocolNote;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(protocolNo);
        dest.writeString(protocolNote);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Protocol> CREATOR = new Creator<Protocol>() {
        @Override
        public Protocol createFromParcel(Parcel in) {
            return new Protocol(in);
        }

        @Override
        public Protocol[] newArray(int size) {
            return new Protocol[size];
        }
    };
}
