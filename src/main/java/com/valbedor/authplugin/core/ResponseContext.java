package com.valbedor.authplugin.core;

/**
 * The owner shared by the result objects of one XmlResponseParser.
 */
public final class ResponseContext {
}
