package com.qualcomm.qce.allplay.clicksdk;

import com.qualcomm.qce.allplay.controllersdk.IControllerCallback;

/**
 * AllPlayPlayerCallback class provides a callback that invokes AllPlayPlayer.onPlayerRequestError method.
 * 
 * {@hide}
 */
class AllPlayPlayerCallback implements IControllerCallback
{
    /**
     * Player to notify about request errors.
     */
    private final AllPlayPlayer mPlayer;


    /**
     * Create a new AllPlayPlayerCallback.
     * 
     * @param player
     *            Player to update with callback result.
     */
    public AllPlayPlayerCallback(AllPlayPlayer player)
    {
        mPlayer = player;
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.qualcomm.qce.allplay.controllersdk.IControllerCallback#call(com.qualcomm.qce.allplay.controllersdk.Error)
     */
    @Override
    public void call(com.qualcomm.qce.allplay.controllersdk.Error result)
    {
        // A null player or a result of NONE is ignored, so only failed requests reach the player.
        if ((mPlayer != null) && (result != com.qualcomm.qce.allplay.controllersdk.Error.NONE))
        {
            // If the error is anything other then NONE, invoke the onPlayerRequestError method.
            mPlayer.onPlayerRequestError(AllPlayUtils.fromPlayToError(result));
        }
    }
}
