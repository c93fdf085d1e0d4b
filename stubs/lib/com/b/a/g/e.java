// Stand-in for the image loader's request options (obfuscated name kept): placeholder, error
// drawable and bitmap transformations.
package com.b.a.g;

import com.b.a.c.d.a.g;
import com.b.a.c.d.a.u;
import com.b.a.c.n;

public class e {

    public int placeholderId;
    public int errorId;
    public n[] transforms;

    /** Center crop. */
    public static e a() {
        return new e().a(new n[]{new g()});
    }

    /** Circle crop. */
    public static e b() {
        return new e().a(new n[]{new u()});
    }

    public e a(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    public e b(int errorId) {
        this.errorId = errorId;
        return this;
    }

    public e a(n[] transforms) {
        this.transforms = transforms;
        return this;
    }
}
