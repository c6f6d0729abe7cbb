/*
 * Normalizes a comma-separated line before parsing: it trims the line, drops dollar signs,
 * flattens quoted fields and adds a space after each comma. With debug on, it prints the line
 * before and after.
 */
package txf.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinePreparer {
	
	private boolean debugEnabled = false;

	/**
	 * Matches one double-quoted field, quotes included, that has no quote inside it.
	 */
	private static Pattern quotePattern = Pattern.compile("\"[^\"]*\"");
	
	public LinePreparer() {
		debugEnabled = false;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}
	
	public void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}
	
	public String process(String line) throws ParsingException{
		String data = null;
		
		data = line.trim();
		// A blank line comes back as an empty string, with no debug output.
		if(data.length() == 0){
			return data;
		}
		
		if(debugEnabled){
			System.out.println("pre : " + data);
		}

		// replaceAll takes a regex, so the dollar sign must be escaped.
		data = data.replaceAll("\\$", "");
		
		try{
			Matcher m = quotePattern.matcher(data);
			StringBuffer buffer = new StringBuffer();
			while(m.find()) {
				String text = m.group();
				// Commas inside quotes are removed so that a value such as "1,234.50" becomes
				// 1234.50 and no longer splits the line.
				text = text.replaceAll(",", "");
				text = text.replaceAll("\"", "");
				text = text.replaceAll("\\s+"," "); //multispaces replace by one space
				// quoteReplacement keeps any backslash in the text from being read as a group
				// reference.
				m.appendReplacement(buffer, Matcher.quoteReplacement(text));
			}
			m.appendTail(buffer);
			data = buffer.toString();
		}catch(Exception e){
			// on failure the line is kept without quote processing
		}
		
		// Runs after quote handling, so only the remaining separators change; for example a,b
		// becomes a, b.
		data = data.replaceAll(",", ", "); 
		
		if(debugEnabled){
			System.out.println("post: " + data);
		}
		
		return data;
	}
	
}
