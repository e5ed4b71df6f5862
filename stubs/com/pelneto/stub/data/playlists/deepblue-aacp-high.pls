[playlist]
numberofentries=2
File1=@BASE_URL@streams/deepblue-high-1.aac
Title1=Deep Blue (aacp high)
Length1=-1
File2=@BASE_URL@streams/deepblue-high-2.aac
Title2=Deep Blue (aacp high)
Length2=-1
Version=2
