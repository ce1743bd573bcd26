/*
 * Holds a question's title, text, user answer and correct answer as plain fields, and compares the
 * two answers.
 */
package domande;

public class StoredDomanda {
	
	// placeholder per la risposta utente e parametri della risposta
	private String titolo = null;
	private String domanda = null;
	private String risposta = null;
	private String rispostaCorretta = null;
	
	public String getDomanda() {
		return domanda;
	}
	public void setDomanda(String domanda) {
		this.domanda = domanda;
	}
	public String getRisposta() {
		return risposta;
	}
	public void setRisposta(String risposta) {
		this.risposta = risposta;
	}
	
	/**
	 * A null answer is never correct; otherwise the match is exact and case-sensitive, so a null
	 * correct answer never matches.
	 */
	public boolean isCorretta(){
		if(this.risposta == null) return false;
		return this.risposta.equals(this.rispostaCorretta);
	}

	public String getRispostaCorretta() {
		return rispostaCorretta;
	}

	public void setRispostaCorretta(String rispostaCorretta) {
		this.rispostaCorretta = rispostaCorretta;
	}

	public String getTitolo() {
		return titolo;
	}

	public void setTitolo(String titolo) {
		this.titolo = titolo;
	}
}
