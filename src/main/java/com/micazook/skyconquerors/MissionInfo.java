package com.micazook.skyconquerors;

public class MissionInfo {
    /**
     * 0 means music on; any other value keeps the splash silent.
     */
    public int soundMode = 0;
}
