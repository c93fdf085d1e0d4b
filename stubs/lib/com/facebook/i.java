// Stand-in for the Facebook SDK result callback (obfuscated name kept): a() is called on success.
package com.facebook;

public interface i<T> {

    void a();
}
