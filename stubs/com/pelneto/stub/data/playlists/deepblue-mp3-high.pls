[playlist]
numberofentries=2
File1=@BASE_URL@streams/deepblue-high-1.mp3
Title1=Deep Blue (mp3 high)
Length1=-1
File2=@BASE_URL@streams/deepblue-high-2.mp3
Title2=Deep Blue (mp3 high)
Length2=-1
Version=2
