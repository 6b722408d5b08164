/*
 * Parses a file that ends with a version tag and an RSA signature, checks the signature against a
 * digest of everything before it, and exposes the results through getters. All the work happens in
 * the constructor. On any error it only logs, leaving verified false and the other fields null.
 * Callers create one instance per file and then read isVerified, the tag, the content hash or the
 * content stream.
 */
package com.lanvelix.cbframework.resource;

import com.lanvelix.cbframework.common.crypto.RsaCipher;
import com.lanvelix.cbframework.common.util.ByteArrayUtil;
import com.lanvelix.cbframework.common.util.CodecUtil;
import com.lanvelix.cbframework.common.util.CryptoHelper;
import com.lanvelix.cbframework.common.util.FileUtil;
import com.lanvelix.cbframework.common.util.StreamUtils;
import com.lanvelix.cbframework.common.util.VersionUtils;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cbframework.session.LicenseKeys;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * 已签名资源文件。<br>
 * 
 * 生成的资源文件格式如下：<br>
 * 
 * aaaaaaaaaaa bbbbbbbbbb cccccccccccccc<br>
 * 
 * aaa为原始文件内容；<br>
 * bbb为版本号摘要；<br>
 * ccc为签名值。<br>
 * 
 * JS/JSON/CSS/XML文件中bbb与ccc为Base64编码，其后可带注释结束符；其余文件为原始字节。<br>
 * 签名值用公钥解密后与aaa、bbb两部分内容的摘要比对。
 */
public final class SignedResource{

	// 版本号
	private String tagHex;
	// 版本号摘要
	private byte[] tagBytes;
	// 文件摘要
	private String contentHash;
	// 文件内容流
	private InputStream contentStream;
	// 是否校验通过
	private boolean verified;

	public SignedResource(String filePath){
		
		// 摘要计算参数
		int stage = 1;

		try {
			// 读取文件字节数组
			byte[] allBts = FileUtil.readBytes(filePath);

			// 内容前缀
			String prefix = null;
			// 内容后缀
			String suffix = null;
			// 小写的文件路径，用于判断文件类型
			String suffixName = filePath.toLowerCase(Locale.CHINA);
			// The lowercased extension picks the trailer format. A non-null prefix means a Base64
			// text trailer; other extensions keep prefix null and use raw bytes. The suffix length
			// is skipped at the end of the file, while the prefix text itself is only tested for
			// null.
			if (suffixName.endsWith(".js")) {
				suffix = "";
				prefix = "//";
			} else if (suffixName.endsWith(".json")) {
				suffix = "*/";
				prefix = "/*";
			} else if (suffixName.endsWith(".css")) {
				suffix = "*/";
				// A CSS file whose last two bytes match these fixed values keeps the two-character
				// suffix; otherwise nothing is skipped. A file shorter than two bytes throws here
				// and ends up unverified.
				if (42 == allBts[allBts.length - 2] && 47 == allBts[allBts.length - 1]) {
					prefix = "/*";
				} else {
					suffix = "";
					prefix = "/*";
				}
			} else if (suffixName.endsWith(".xml")) {
				suffix = "-->";
				prefix = "<!--";
			}
			
			// 签名值长度
			int signatureLength = LicenseKeys.INSTANCE.getPublicKey2().getModulus().bitLength() / 8;
			// 签名值
			byte[] signature = null;
			// 签名值起始位置
			int index;
			// 版本号摘要起始位置，即原始文件内容长度
			int tagIndex;
			// 参与摘要的内容长度
			int contentLength = 0;
			
			// 解析签名值
			if (prefix == null) {
				     // 签名值
			        signature = new byte[signatureLength];
			        // 签名值前部分长度
			        index = allBts.length - signatureLength;
			        // Raw format: the last signatureLength bytes (modulus bits / 8, e.g. 256 for a
			        // 2048-bit key) are the signature, and the 6 bytes before them are the tag. A
			        // file shorter than both throws and stays unverified.
			        System.arraycopy(allBts, index, signature, 0, signatureLength);
			        // 版本号摘要
			        tagBytes = new byte[6];
			        tagIndex = index - tagBytes.length;
			        System.arraycopy(allBts, tagIndex, tagBytes, 0, tagBytes.length);
			} else {
				// JS或JSON等
			       // 后缀长度
				int suffixLength = suffix != null ? suffix.length() : 0;
				// 签名值Base64编码后的字节数
				int signatureBtLength = (signatureLength / 3 + (signatureLength % 3 == 0 ? 0 : 1)) * 4;
				// 签名值前部分长度
		            index = allBts.length - signatureBtLength - suffixLength;

		            // 签名值二进制数据
		            byte[] temp = new byte[signatureBtLength];
		            // Text format: Base64 of n bytes takes ceil(n/3)*4 characters, e.g. 256 gives
		            // 344. For a .json file of length L the signature therefore starts at L-344-2,
		            // and the 8 Base64 characters before it hold the tag.
		            System.arraycopy(allBts, index, temp, 0, temp.length);
		            signature = CodecUtil.decodeBase64(new String(temp), false);

		            // 版本号摘要
		            tagBytes = new byte[8];
		            tagIndex = index - tagBytes.length;
		            System.arraycopy(allBts, tagIndex, tagBytes, 0, tagBytes.length);
		            // tagBytes is replaced by its decoded form, so getTagBytes returns decoded
		            // bytes in both formats.
		            tagBytes = CodecUtil.decodeBase64(new String(tagBytes), false);
			}

			// 版本号
			tagHex = VersionUtils.formatVersion(tagBytes);

			// 摘要字节数组
			byte[] tagDigest = RsaCipher.decrypt(LicenseKeys.INSTANCE.getPublicKey2(), signature);

			// 签名值之前的内容长度
			contentLength = index;

			// 摘要内容
			InputStream tis = new ByteArrayInputStream(allBts, 0, contentLength);
			// The digest covers bytes [0, index), which is the content plus the tag, so changing
			// either one breaks verification. Its hex form is kept as contentHash.
			byte[] contentDigest = CryptoHelper.digest(stage, tis);
			this.contentHash = CodecUtil.toHexString(contentDigest);
			// 关闭流
			StreamUtils.closeQuietly(tis);
			// The signature, decrypted with the public key, is compared with the digest by
			// ByteArrayUtil.matchesEdges.
			this.verified = ByteArrayUtil.matchesEdges(contentDigest, tagDigest);
			
			// The stream stops at tagIndex, so it excludes the tag and the signature. Only one
			// stream is kept per instance, so reading it consumes it for later callers.
			this.contentStream = new ByteArrayInputStream(allBts, 0, tagIndex);
			
		} catch (Exception e) {
			Logger.debug("Parse resource file error: " + filePath);
			Logger.logException(e);
		}
	}
	
	/**
	 * 获取版本号值。
	 */
	public final String getTagHex(){
		return tagHex;
	}

	/**
	 * 获取文件摘要。
	 */
	public final String getContentHash(){
		return contentHash;
	}
	
	/**
	 * 获取版本号摘要值。
	 */
	public final byte[] getTagBytes(){
		return tagBytes;
	}

	public final InputStream getContentStream(){
		return contentStream;
	}
	
	/**
	 * False whenever the constructor hit an error, as well as when the signature does not match.
	 */
	public final boolean isVerified(){
		return verified;
	}
	
}
