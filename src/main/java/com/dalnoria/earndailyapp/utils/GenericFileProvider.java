/*
 * Empty FileProvider subclass whose content-sharing behaviour all comes from its base class.
 */
package com.dalnoria.earndailyapp.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {}
