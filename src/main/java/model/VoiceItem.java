/*
 * Holds one voice option: its id, text, resource ids, tempo, pitch and speed (each defaulting to
 * 1.0) and a selection flag; toString renders every field as a JSON-style object.
 */
package model;

public class VoiceItem {

	public int id;
	public String text;
	public float tempo = 1.0f;
	public float pitch = 1.0f;
	public float speed = 1.0f;
	public int textResId;
	public int imageResId;
	public boolean selected;

	@Override
	public String toString() {
		return "{" + "\"id\":" + this.id + "," + "\"text\":" + "\"" + this.text + "\"" + "," + "\"textResId\":" + this.textResId + "," + "\"imageResId\":" + this.imageResId + "," + "\"tempo\":" + this.tempo + "," + "\"pitch\":" + this.pitch + "," + "\"speed\":" + this.speed + "," + "\"selected\":" + this.selected + "}";
	}
}
