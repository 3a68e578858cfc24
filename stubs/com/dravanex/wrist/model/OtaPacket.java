// Stand-in for the wristband SDK's OtaPacket (com.dravanex.wrist.model): one command or data packet queued for the band.
package com.dravanex.wrist.model;

/**
 * A packet to write: its command code (its type), the characteristic it goes to, its bytes, and how its reply is
 * recognised (the reply carries the first or the last command's bytes).
 */
public class OtaPacket {
    private int commandCode;
    private int responseCode;
    private int priority;
    private int groupIndex;
    private String characteristicUuid = "00000af6-0000-1000-8000-00805f9b34fb";
    private boolean withResponse = true;
    private boolean clearQueue;
    private byte[] data;
    private byte[] firstCommand;
    private byte[] lastCommand;

    public void setCommandCode(int commandCode) { this.commandCode = commandCode; }

    public void setResponseCode(int responseCode) { this.responseCode = responseCode; }

    public int getResponseCode() { return responseCode; }

    public void setPriority(int priority) { this.priority = priority; }

    public int getPriority() { return priority; }

    public void setGroupIndex(int groupIndex) { this.groupIndex = groupIndex; }

    public void setCharacteristicUuid(String characteristicUuid) { this.characteristicUuid = characteristicUuid; }

    public void setWithResponse(boolean withResponse) { this.withResponse = withResponse; }

    public void setClearQueue(boolean clearQueue) { this.clearQueue = clearQueue; }

    public void setData(byte[] data) { this.data = data; }

    public void setFirstCommand(byte[] firstCommand) { this.firstCommand = firstCommand; }

    public void setLastCommand(byte[] lastCommand) { this.lastCommand = lastCommand; }

    public int getType() { return commandCode; }

    public int getGroupIndex() { return groupIndex; }

    public String getCharacteristicUuid() { return characteristicUuid; }

    public boolean isNoResponse() { return !withResponse; }

    public boolean shouldClearQueue() { return clearQueue; }

    public byte[] getData() { return data; }

    /** The bytes a reply to this packet starts with: the packet's own, unless set. */
    public byte[] getFirstCommand() { return firstCommand != null ? firstCommand : data; }

    public byte[] getLastCommand() { return lastCommand; }
}
