[playlist]
numberofentries=2
File1=@BASE_URL@streams/deepblue-low-1.aac
Title1=Deep Blue (aacp low)
Length1=-1
File2=@BASE_URL@streams/deepblue-low-2.aac
Title2=Deep Blue (aacp low)
Length2=-1
Version=2
