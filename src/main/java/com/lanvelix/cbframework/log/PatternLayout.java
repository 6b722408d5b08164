/*
 * Renders an event by expanding %-conversions in a pattern: %c class, %d date, %f file, %l line,
 * %m message, %n newline, %p level name, %r current millis, %t thread id. Anything else is copied
 * literally. The default pattern yields text like ERROR:[<time>] Foo.java#42 message.
 */
package com.lanvelix.cbframework.log;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PatternLayout extends AbstractLayout {

	private String pattern;

	public PatternLayout() {
		this("%p:[%d] %f#%l %m");
	}

	public PatternLayout(String pattern) {
		this.pattern = pattern;
	}

	@Override
	public final String format(LogEvent logEvent) {
		StringBuilder stringBuilder = new StringBuilder();
		// Splitting on % puts each conversion at the start of a segment; the default pattern gives
		// "", "p:[", "d] ", "f#", "l ", "m".
		String[] segments = this.pattern.split("%");
		Pattern conversionPattern = Pattern.compile("^((?:-\\d+|)(?:[cflmnprt]{1}|d(?:\\{[^\\}]*\\}|)))");
		SimpleDateFormat dateFormat = null;
		String[] patterns = segments;
		for (String pattern : patterns) {
			Matcher matcher = conversionPattern.matcher(pattern);
			if (matcher.find()) {
				String conversion = matcher.group(1);
				String name;
				// With a -digits prefix, the last character names the conversion.
				if (conversion.startsWith("-")) {
					name = conversion.substring(conversion.length() - 1);
					if ("d".equals(name))
						dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
				} else if (conversion.startsWith("d")) {
					dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
					name = "d";
					if (conversion.endsWith("}"))
						dateFormat = new SimpleDateFormat(conversion.substring(2, conversion.length() - 1),Locale.CHINA);
				} else {
					name = conversion;
				}
				if ("c".equals(name))
					stringBuilder.append(logEvent.getClassName());
				else if ("d".equals(name))
					stringBuilder.append(dateFormat.format(Long.valueOf(System.currentTimeMillis())));
				else if ("f".equals(name))
					stringBuilder.append(logEvent.getFileName());
				else if ("l".equals(name))
					stringBuilder.append(logEvent.getLineNumber());
				else if ("m".equals(name))
					stringBuilder.append(logEvent.getMessage());
				else if ("n".equals(name))
					stringBuilder.append("\n");
				else if ("p".equals(name))
					stringBuilder.append(logEvent.getLevelName());
				else if ("r".equals(name))
					stringBuilder.append(System.currentTimeMillis());
				else if ("t".equals(name))
					stringBuilder.append(Thread.currentThread().getId());
				else {
					stringBuilder.append("%");
					stringBuilder.append(conversion);
				}
				// The rest of the segment after the conversion is literal text.
				stringBuilder.append(pattern.substring(conversion.length()));
			} else {
				stringBuilder.append("%");
				stringBuilder.append(pattern);
			}
		}
		// Drops the first character. For a pattern starting with %, that character is the %
		// re-added to the empty first segment by the no-match branch.
		return stringBuilder.toString().substring(1);
	}
}
