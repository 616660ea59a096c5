/*
 * A C-style token marker whose keyword table is built anew for each instance.
 */
package app.query;

import org.syntax.jedit.KeywordMap;
import org.syntax.jedit.tokenmarker.CTokenMarker;
import org.syntax.jedit.tokenmarker.Token;

/**
 * Marks the keywords, literals and comments of the declaration language.
 */
public final class TokenMarker extends CTokenMarker {
	public TokenMarker() {
		super(false, keywords());
	}

	private static KeywordMap keywords() {
		KeywordMap k = new KeywordMap(false);
		// The table is case-sensitive and maps these words to KEYWORD1, while true and false get
		// LITERAL2 so they are coloured as literals.
		for (String w : "int bool const clock chan urgent broadcast system after_update".split(" ")) k.add(w, Token.KEYWORD1);
		k.add("true", Token.LITERAL2);
		k.add("false", Token.LITERAL2);
		return k;
	}
}
