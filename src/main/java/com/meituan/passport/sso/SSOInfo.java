package com.meituan.passport.sso;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Another app's session on this device: the account it holds and the ticket that lets this app sign
 * in with it.
 */
public class SSOInfo implements Parcelable {
    public long id;
    public String token;
    public String ticket;
    public boolean available;
    public String nickname;
    public String username;
    public String mobile;
    public String packagename;

    public SSOInfo() {
    }

    protected SSOInfo(Parcel in) {
        id = in.readLong();
        token = in.readString();
        ticket = in.readString();
        available = in.readInt() != 0;
        nickname = in.readString();
        username = in.readString();
        mobile = in.readString();
        packagename = in.readString();
    }

    public boolean isEmptyToken() {
        return TextUtils.isEmpty(token);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(token);
        dest.writeString(ticket);
        dest.writeInt(available ? 1 : 0);
        dest.writeString(nickname);
        dest.writeString(username);
        dest.writeString(mobile);
        dest.writeString(packagename);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SSOInfo> CREATOR = new Creator<SSOInfo>() {
        @Override
        public SSOInfo createFromParcel(Parcel in) {
            return new SSOInfo(in);
        }

        @Override
        public SSOInfo[] newArray(int size) {
            return new SSOInfo[size];
        }
    };
}
