# stage 27: ground at row 20; collapsing steps over a ditch (cols 60-63), a raised block, platforms, a stamper (col 132)
M 150 24
S 0 20 60 4
S 60 22 4 2
S 64 20 86 4
S 76 17 10 3
P 96 17 6
P 104 14 6
S 120 18 2 2
S 130 13 6 2
O 3 19 1
O 12 19 29
O 24 19 35
O 40 19 31
O 46 19 81
O 52 19 32
O 60 20 64
O 62 20 65
O 70 19 37
O 75 16 57
O 80 16 39
O 86 16 57
O 90 19 4
O 95 16 57
O 98 16 27
O 102 16 57
O 106 13 13
O 112 19 25
O 126 19 32
O 132 15 89
O 140 19 35
O 148 19 2
