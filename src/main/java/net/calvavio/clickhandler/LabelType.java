package net.calvavio.clickhandler;

/**
 * The labels a label click writes: letters, kana in gojuon or iroha order, or a free text.
 */
public enum LabelType {
	UPPERCASE("ABCDEFGHIJKLMNOPQRSTUVWXYZ"),
	LOWERCASE("abcdefghijklmnopqrstuvwxyz"),
	HIRAGANA("あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわをん"),
	IROHA("いろはにほへとちりぬるをわかよたれそつねならむうゐのおくやまけふこえてあさきゆめみしゑひもせす"),
	FREE_TEXT("");

	/** The labels in order, one character each. */
	private final String labels;

	private LabelType(final String labels) {
		this.labels = labels;
	}

	final String getLabels() {
		return labels;
	}
}
