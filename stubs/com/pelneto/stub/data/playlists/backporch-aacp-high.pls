[playlist]
numberofentries=2
File1=@BASE_URL@streams/backporch-high-1.aac
Title1=Back Porch (aacp high)
Length1=-1
File2=@BASE_URL@streams/backporch-high-2.aac
Title2=Back Porch (aacp high)
Length2=-1
Version=2
