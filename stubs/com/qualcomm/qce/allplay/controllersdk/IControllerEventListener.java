// Stand-in for the AllPlay controller SDK: what the speakers on the network report to a controller.
package com.qualcomm.qce.allplay.controllersdk;

public interface IControllerEventListener {
    void onDeviceAdded(Device device);

    void onDeviceAutoUpdateChanged(Device device, boolean autoUpdate);

    void onDeviceBatteryStatusChanged(Device device, boolean present, int health, int level, int plugged);

    void onDeviceConnectionStateChanged(Device device, ConnectionState connectionState);

    void onDeviceDisplayNameChanged(Device device, String displayName);

    UserPassword onDevicePasswordRequested(Device device);

    void onDeviceRemoved(Device device);

    void onDeviceUpdateAvailable(Device device);

    void onDeviceUpdatePhysicalRebootRequired(Device device);

    void onDeviceUpdateProgressChanged(Device device, double progress);

    void onDeviceUpdateStarted(Device device);

    void onDeviceUpdateStatusChanged(Device device, UpdateStatus updateStatus);

    void onOnboardingStateChanged(String deviceId, OnboardingState onboardingState);

    void onPlayerDisplayNameChanged(Player player, String newDisplayName);

    void onPlayerInputSelectorChanged(Player player, String input);

    void onPlayerInterruptibleChanged(Player player, boolean interruptible);

    void onPlayerPartyModeEnabledChanged(Player player, boolean enabled);

    void onPlayerVolumeEnabledChanged(Player player, boolean enabled);

    void onPlayerVolumeStateChanged(Player player, int volume);

    void onPlaylistChanged(Playlist playlist);

    void onPlaylistLoopStateChanged(Playlist playlist, LoopMode loopMode);

    void onPlaylistShuffleStateChanged(Playlist playlist, ShuffleMode shuffleMode);

    void onZoneAdded(Zone zone);

    void onZoneControlsEnabledChanged(Zone zone);

    void onZoneIDChanged(Zone zone, String oldID);

    void onZonePlaybackError(Zone zone, int itemId, Error error, String message);

    void onZonePlayerStateChanged(Zone zone, PlayerState playerState);

    void onZonePlayersListChanged(Zone zone);

    void onZoneRemoved(Zone zone);
}
