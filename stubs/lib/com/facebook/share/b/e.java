// Stand-in for the Facebook share SDK's share-model interface (obfuscated name kept); the project's
// own share/b/i.java implements it.
package com.facebook.share.b;

import android.os.Parcelable;

public interface e extends Parcelable {
}
