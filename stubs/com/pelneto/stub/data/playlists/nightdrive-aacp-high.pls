[playlist]
numberofentries=2
File1=@BASE_URL@streams/nightdrive-high-1.aac
Title1=Night Drive (aacp high)
Length1=-1
File2=@BASE_URL@streams/nightdrive-high-2.aac
Title2=Night Drive (aacp high)
Length2=-1
Version=2
