/*
 * Keeps Open Graph values in one Bundle. A builder fills that Bundle and the model copies it, so a
 * built model does not change along with its builder. The Bundle is also the whole parcel form:
 * writeToParcel writes it and the Parcel constructor reads it back, so the two must stay in step.
 */
package com.facebook.share.model;

import android.os.Bundle;
import android.os.Parcel;

import androidx.annotation.Nullable;

public abstract class ShareOpenGraphValueContainer<P extends ShareOpenGraphValueContainer,
        E extends ShareOpenGraphValueContainer.Builder> implements ShareModel {

    public final Bundle bundle;

    ShareOpenGraphValueContainer(Parcel parcel) {
        // The Builder class's loader is used to unmarshal the values stored in the bundle.
        this.bundle = parcel.readBundle(Builder.class.getClassLoader());
    }

    protected ShareOpenGraphValueContainer(Builder<P, E> builder) {
        // Copies the builder's bundle, so later changes made through the builder do not alter this
        // model.
        this.bundle = (Bundle) builder.bundle.clone();
    }

    @Nullable
    public final Object get(String key) {
        return this.bundle.get(key);
    }

    @Nullable
    public final String getString(String key) {
        return this.bundle.getString(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeBundle(this.bundle);
    }

    public static abstract class Builder<P extends ShareOpenGraphValueContainer, E extends Builder> {

        /**
         * Starts empty. readFrom merges another model's values into it before a model is built
         * from it.
         */
        Bundle bundle = new Bundle();

        public E readFrom(P model) {
            if (model != null) {
                // A null model adds nothing; keys already set in the builder are overwritten by
                // the model's values.
                this.bundle.putAll((Bundle) model.bundle.clone());
            }
            // The unchecked cast returns the concrete builder type E so that calls can chain. Each
            // subclass must declare E as its own builder class.
            return (E) this;
        }
    }

}
