[playlist]
numberofentries=2
File1=@BASE_URL@streams/nightdrive-low-1.mp3
Title1=Night Drive (mp3 low)
Length1=-1
File2=@BASE_URL@streams/nightdrive-low-2.mp3
Title2=Night Drive (mp3 low)
Length2=-1
Version=2
