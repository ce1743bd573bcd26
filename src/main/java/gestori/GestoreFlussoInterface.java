/*
 * Common contract that lets callers set each stream handler's clock and ask about its buffer
 * state.
 */
package gestori;

public interface GestoreFlussoInterface {

	public void setClock(long clock);
	public boolean isBufferCritico();

}
