/*
 * Holds two strings and prints them joined by a slash.
 */
package app.net;

public class RouteEntry {
	public String first;
	public String second;

	public RouteEntry() { };

	@Override
	public String toString() {
		return this.first + '/' + this.second;
	}

    public RouteEntry(String _first, String _second) {
        this.first = _first;
        this.second = _second;
    }
}
