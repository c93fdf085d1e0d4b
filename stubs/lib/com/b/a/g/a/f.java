// Stand-in for the image loader's custom target (obfuscated name kept): receives the loaded image.
package com.b.a.g.a;

public interface f {

    void a(Object resource);
}
