// Stand-in for the Facebook share SDK's share-model interface; the project's own
// share/model/ShareOpenGraphValueContainer.java implements it.
package com.facebook.share.model;

import android.os.Parcelable;

public interface ShareModel extends Parcelable {
}
