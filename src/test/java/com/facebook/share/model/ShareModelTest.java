/*
 * Tests ShareOpenGraphValueContainer through Model, a minimal subclass whose builder puts strings
 * into the builder's bundle. It checks that a model copies its builder's values when built, that
 * readFrom merges another model's values into a builder, and that values survive a Parcel round
 * trip.
 */
package com.facebook.share.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The project's share-model base: a model keeps its builder's values as they were when built. */
@RunWith(RobolectricTestRunner.class)
public class ShareModelTest {

    /** The smallest model on the base: a builder that puts strings. */
    static final class Model extends ShareOpenGraphValueContainer<Model, Model.Builder> {
        Model(Builder builder) {
            super(builder);
        }

        Model(Parcel parcel) {
            super(parcel);
        }

        static final class Builder extends ShareOpenGraphValueContainer.Builder<Model, Builder> {
            Builder put(String key, String value) {
                bundle.putString(key, value);
                return this;
            }
        }
    }

    @Test
    public void modelKeepsBuilderValuesAsBuilt() {
        Model.Builder builder = new Model.Builder().put("title", "Sunset").put("url", "http://x/1");
        Model model = new Model(builder);
        // The later put on the builder must not reach the model already built from it.
        builder.put("title", "Changed");
        assertEquals("Sunset", model.getString("title"));
        assertEquals("http://x/1", model.get("url"));
        assertNull(model.get("missing"));
    }

    @Test
    public void builderTakesModelValuesAndNullAddsNothing() {
        Model first = new Model(new Model.Builder().put("title", "Sunset"));
        // readFrom replaces the builder's title with Sunset from first and keeps its own tag,
        // while readFrom(null) changes nothing.
        Model copy = new Model(new Model.Builder().put("title", "Old").put("tag", "x").readFrom(first).readFrom(null));
        assertEquals("Sunset", copy.getString("title"));
        assertEquals("x", copy.getString("tag"));
    }

    @Test
    public void parcelRoundTripKeepsValues() {
        Model model = new Model(new Model.Builder().put("title", "Sunset"));
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Rewinding to position 0 lets the new model read back what was just written.
        parcel.setDataPosition(0);
        assertEquals("Sunset", new Model(parcel).getString("title"));
        parcel.recycle();
    }
}
