[playlist]
numberofentries=2
File1=@BASE_URL@streams/nightdrive-low-1.aac
Title1=Night Drive (aacp low)
Length1=-1
File2=@BASE_URL@streams/nightdrive-low-2.aac
Title2=Night Drive (aacp low)
Length2=-1
Version=2
