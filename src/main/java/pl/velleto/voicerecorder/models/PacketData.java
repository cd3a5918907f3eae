/*
 * Holds one packet: a header of command, acknowledgement and file-progress fields, plus a raw byte
 * body.
 */
package pl.velleto.voicerecorder.models;

import pl.velleto.voicerecorder.enums.ECmd;

public class PacketData {
	
public Header header;
public byte[] bytes;

	/**
	 * Header is an inner class, so it is created through this instance. bytes stays null until it
	 * is set.
	 */
	public PacketData() {	
		header = new Header();
	}
	
	public class Header {
		public int cmd;
		public int confirmedCmd;
		public int confirmedAck;
		public int bodyPartSize;
		public int currFileCounter;
		public int filesLength;
		public byte ack;
		public ECmd Ecmd;
		
		public Header() {
		}

	}
}
