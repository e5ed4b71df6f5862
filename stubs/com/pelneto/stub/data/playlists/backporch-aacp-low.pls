[playlist]
numberofentries=2
File1=@BASE_URL@streams/backporch-low-1.aac
Title1=Back Porch (aacp low)
Length1=-1
File2=@BASE_URL@streams/backporch-low-2.aac
Title2=Back Porch (aacp low)
Length2=-1
Version=2
