/*
 * Holds properties loaded once from a stream and ignores later writes through putAll and
 * setProperty while frozen is true, and nothing in the class sets it to false.
 */
package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.log.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;

/**
 * 只读配置文件
 * 
 */
public final class ReadOnlyProperties extends Properties {

    /**
     * 是否只读
     */
    private boolean frozen = true;

    @SuppressWarnings("unused")
	private String comment = null;

    /**
     * 从流中载入只读配置
     * 
     * @param in
     *            输入流，载入后关闭
     */
    public ReadOnlyProperties(final InputStream in) {
        // A null stream leaves the set empty; a load error is logged and keeps the entries read
        // before it.
        if (in != null) {
        	InputStreamReader reader = null;
        	try {
        		// InputStreamReader without a charset decodes with the platform default, not the
        		// ISO-8859-1 that Properties.load(InputStream) uses.
        		reader = new InputStreamReader(in);
            	this.load(reader);
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
            	StreamUtils.closeQuietly(reader);
            	StreamUtils.closeQuietly(in);
            }
		}
    }

    @Override
    public final String getProperty(final String key, final String defaultValue) {
        return super.getProperty(key, defaultValue);
    }

    @Override
    public final void putAll(@SuppressWarnings("rawtypes") final Map t) {
        if (!frozen) {
            super.putAll(t);
        }
    }

    @Override
    public final Object setProperty(final String key, final String value) {
        // While frozen the value is not stored, and the current value for the key, or null, is
        // returned in place of a previous value.
        return frozen ? getProperty(key) : (String) super.setProperty(key, value);
    }

}
