[playlist]
numberofentries=2
File1=@BASE_URL@streams/backporch-high-1.mp3
Title1=Back Porch (mp3 high)
Length1=-1
File2=@BASE_URL@streams/backporch-high-2.mp3
Title2=Back Porch (mp3 high)
Length2=-1
Version=2
