package com.facebook.share.b;

import android.os.Bundle;
import android.os.Parcel;

import androidx.annotation.Nullable;

public abstract class i<P extends i, E extends i.a_2> implements e {

    public final Bundle a;

    i(Parcel parcel) {
        this.a = parcel.readBundle(a_2.class.getClassLoader());
    }

    protected i(a_2<P, E> builder) {
        // Copies the builder's bundle, so later changes made through the builder do not alter this
        // model.
        this.a = (Bundle) builder.a.clone();
    }

    @Nullable
    public final Object a(String key) {
        return this.a.get(key);
    }

    @Nullable
    public final String b(String key) {
        return this.a.getString(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeBundle(this.a);
    }

    public static abstract class a_2<P extends i, E extends a_2> {

        Bundle a = new Bundle();

        public E a(P model) {
            if (model != null) {
                // A null model adds nothing; keys already set in the builder are overwritten by
                // the model's values.
                this.a.putAll((Bundle) model.a.clone());
            }
            return (E) this;
        }
    }

}
