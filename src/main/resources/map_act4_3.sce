# stage 21: ground at row 18, a ditch (cols 40-43), a raised block, a wall, a stamper (col 114), a hostage
M 130 22
S 0 18 40 4
S 40 20 4 2
S 44 18 86 4
S 60 15 10 3
P 80 15 6
S 100 16 2 2
S 112 12 6 2
O 3 17 1
O 14 17 32
O 28 17 39
O 50 17 88
O 59 14 57
O 64 14 37
O 66 14 5
O 70 14 57
O 79 14 57
O 82 14 27
O 84 14 24
O 86 14 57
O 92 17 39
O 95 17 6
O 108 17 32
O 114 14 89
O 122 17 37
O 128 17 2
