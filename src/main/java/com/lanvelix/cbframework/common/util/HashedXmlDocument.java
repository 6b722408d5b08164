/*
 * Loads an XML file into a dom4j document and, when a key is given, checks a keyed digest stored
 * as an attribute on the root element; save recomputes and rewrites that attribute. Loading runs
 * parseRoot, then the private constructor, which strips the stored digest and compares it with
 * computeHash over the remaining XML plus the key. The public path constructor then records the
 * path and enables writing. A failed check drops the root element, so the document appears empty
 * and save refuses to write it. The verified, readOnly and hashKey fields together decide what
 * isValid reports, whether save writes, and whether the remove and setContent overrides take
 * effect.
 */
package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;
import com.lanvelix.cbframework.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Comment;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.dom.DOMAttribute;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultDocument;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 带有Hash的XML文件。其原理是在XML的文档根节点中保存整个XMl文件的Hash，在载入时进行校验。
 * 
 */
public final class HashedXmlDocument extends DefaultDocument {

    /**
     * HASH 属性
     */
    private static final String HASH_ATTR = "_inner_dom_hash";

    /**
     * HASH Attribute
     */
    private static final Attribute hashAttribute = new DOMAttribute(new QName(HASH_ATTR));

    /**
     * 验证完整性
     */
    private boolean verified;

    /**
     * 只读模式
     */
    private boolean readOnly;

    /**
     * HASH 的密钥
     */
    private byte[] hashKey;

    /**
     * 文件路径
     */
    private String filePath;

    /**
     * 提取文件根节点的辅助方法
     * 
     * @param inputStream
     *            流
     * @return 文档树根节点
     */
    private static Element parseRoot(final InputStream inputStream) {
        // A null stream yields a null root, giving a document with no root element; the same
        // happens when parsing throws, after the exception is logged.
        if (inputStream != null) {
            try {
                final SAXReader reader = new SAXReader();
                // 不解析外部实体
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        // Each external entity or DTD reference resolves to empty input, so
                        // parsing reads nothing beyond the given stream.
                        return new InputSource(new StringReader(""));
                    }
                });
                final Document doc = reader.read(inputStream);
                final Element root = doc.getRootElement();
                // The root is detached from the temporary parsed document so it can be handed to
                // this document's constructor, since a dom4j node has only one parent at a time.
                root.detach();
                return root;
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                // The stream is closed here on every path, including the failure that returns
                // null, so callers must not reuse it.
                StreamUtils.closeQuietly(inputStream);
            }
        }

        return null;
    }

    /**
     * 打开带密钥的处理类
     * 
     * @param inputStream
     *            流
     * @param hashKey
     *            密钥
     */
    private HashedXmlDocument(final InputStream inputStream, final byte[] hashKey) {
        // super receives the parsed root, or null when the stream was missing or could not be
        // parsed.
        super(parseRoot(inputStream));

        boolean verify = false;
        if (hashKey != null) {
            Element root = getRootElement();
            String storedHash = null;
            if (root != null) {
                storedHash = root.attributeValue(HASH_ATTR, null);
                // 无论验证是否成功，移除根中的Hash
                root.remove(hashAttribute);
            }
            // The digest is recomputed over the XML with the attribute already removed, which
            // matches save, where the digest is computed before the attribute is added; the hex
            // comparison ignores case, and a missing attribute, a missing root or a null from
            // computeHash all fail the check.
            verify = (storedHash != null) && storedHash.equalsIgnoreCase(computeHash(hashKey));
        } else {
            // Without a key there is nothing to check, so the document counts as verified.
            verify = true;
        }

        this.verified = verify;

        if (!verified) {
            // Dropping the root hides unverified content from readers and makes save refuse to
            // write, so a file that failed the check is not rewritten with a fresh digest.
            setRootElement(null);
        }

        // readOnly starts true here; the path constructor clears it after this constructor
        // returns.
        this.readOnly = true;
        this.encoding = null; // 重置编码为默认
        this.hashKey = hashKey;
    }

    /**
     * 构造方法
     * 
     * @param filePath
     *            文件路径
     */
    public HashedXmlDocument(final String filePath) {
        this(filePath, null);
    }

    /**
     * 打开带密钥的处理类
     * 
     * @param filePath
     *            文件路径
     * @param hashKey
     *            密钥
     */
    public HashedXmlDocument(final String filePath, final byte[] hashKey) {
        // The path is stored only after the delegated constructor has loaded and checked the file,
        // and writing is enabled last.
        this(FileUtil.openStream(filePath), hashKey);
        this.filePath = filePath;
        this.readOnly = false;
    }

    /**
     * 计算带密钥的Hash辅助方法
     * 
     * @param hashKey
     *            密钥
     * @return 计算的Hash
     */
    private String computeHash(final byte[] hashKey) {
        // The digest input is the bytes of asXML() with the key bytes appended directly after
        // them.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

        try {
            // Without an encoding the platform default charset is used, the same rule save follows
            // when writing the file.
            if (encoding == null) {
                byteOut.write(asXML().getBytes());
            } else {
                byteOut.write(asXML().getBytes(encoding));
            }

            if (hashKey != null) {
                byteOut.write(hashKey);
            }

            // The digest bytes become a hex string, which is the form stored in the root
            // attribute.
            return CodecUtil.toHexString(CryptoHelper.digest(2, byteOut.toByteArray()));
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            StreamUtils.closeQuietly(byteOut);
        }

        // Any failure is logged and yields null, which makes the load-time check fail and makes
        // save skip writing the attribute.
        return null;
    }

    /**
     * 为本次操作设定一个签名密钥
     * 
     * @param hashKey
     *            签名密钥
     */
    public final void setHashKey(final byte[] hashKey) {
        // The new key affects the next save and isValid; it does not re-run the load-time check.
        this.hashKey = hashKey;
    }

    /**
     * 是否通过完整性校验
     * 
     * @return true 通过或无需校验；false 校验失败
     */
    public final boolean isValid() {
        // Returns true whenever no key is set, whatever happened at load time; otherwise it
        // reports the load-time check.
        return (hashKey == null) || verified;
    }

    /**
     * 保存文件
     */
    public final void save() {
        if (readOnly) {
            Logger.debug("Can't store in read only mode!");
            return;
        }

        // An unverified load leaves no root, so this stops the empty document from overwriting the
        // file; if a root was set afterwards, saving proceeds.
        if (!verified && getRootElement() == null) {
            Logger.debug("Can't store an unverified document without content!");
            return;
        }

        // 设置Hash
        try {
            // The old attribute is removed first so the new digest covers the same XML that the
            // load-time check hashes after stripping it.
            if (hashKey != null) {
                final byte[] hashKey = this.hashKey;
                Element root = getRootElement();
                if (root != null) {
                    root.remove(hashAttribute);
                    String hash = computeHash(hashKey);
                    if (hash != null) {
                        root.addAttribute(HASH_ATTR, hash);
                    }
                }
            } else {
                // With no key any leftover digest attribute is stripped, so the file is written
                // without one.
                Element root = getRootElement();
                if (root != null) {
                    root.remove(hashAttribute);
                }
            }

            final String path = this.filePath;
            final String xml = asXML();
            final String encoding = this.encoding;
            if (path == null || xml == null) {
                // This exception is caught below and logged, so save does not throw to its caller.
                throw new CBInvalidParameterException("MPCM013");
            }
            // Encoding the file the same way computeHash did keeps the stored digest consistent
            // with the written bytes.
            if (encoding == null) {
                FileUtil.writeStream(path, new ByteArrayInputStream(xml.getBytes()));
            } else {
                FileUtil.writeStream(path, new ByteArrayInputStream(xml.getBytes(encoding)));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * 移除一个注释。
     * 
     * @param comment
     *            注释
     * @return true 操作成功
     */
    @Override
    public final boolean remove(final Comment comment) {
        // In read-only mode the removal is ignored and reports false; otherwise dom4j's removal
        // runs.
        return readOnly ? false : super.remove(comment);
    }

    /**
     * 移除一个节点
     * 
     * @param element
     *            节点
     * @return true 操作成功
     */
    @Override
    public final boolean remove(final Element element) {
        // Same read-only rule as the comment overload.
        return readOnly ? false : super.remove(element);
    }

    /**
     * 移除一个节点
     * 
     * @param node
     *            节点
     * @return true 操作成功
     */
    @Override
    public final boolean remove(final Node node) {
        // Same read-only rule as the comment overload.
        return readOnly ? false : super.remove(node);
    }

    /**
     * 设置内容
     * 
     * @param content
     *            内容
     */
    @SuppressWarnings("rawtypes")
    @Override
    public final void setContent(final List content) {
        // Content replacement is skipped without notice in read-only mode.
        if (!readOnly) {
            super.setContent(content);
        }
    }

}
