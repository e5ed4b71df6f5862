package com.qualcomm.qce.allplay.clicksdk;

class AllPlayLocalPlayer {

	public static final int TYPE_PHONE = 1;
	public static final int TYPE_TABLET = 2;
	
	private final int mType;
	
	public AllPlayLocalPlayer(int type) {
		mType = type;
	}
	
    /**
     * Returns the player's display name.
     * @return The player's display name.
     */
    public String getDisplayName() {
        // The name is fixed whatever the type.
        return "This Device";
    }
	
    /**
     * Returns the player's type.
     * @return The player's type.
     */
    public int getType() {
        return mType;
    }
	
}
