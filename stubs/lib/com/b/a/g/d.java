// Stand-in for the image loader's request listener type (obfuscated name kept). The app only
// passes empty subclasses, so nothing here is called back.
package com.b.a.g;

public abstract class d<T> {
}
