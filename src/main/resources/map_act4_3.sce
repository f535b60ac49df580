# stage 21: ground at row 18, a ditch (cols 40-43), a mound (cols 58-71), a low wall, a stamper (col 114), a hostage
M 130 22
S 0 18 40 4
S 40 19 4 3
S 44 18 86 4
S 58 17 14 1
S 60 16 10 1
S 62 15 6 1
S 78 17 2 1
P 80 16 6
S 100 17 2 1
S 112 12 6 2
O 3 17 1
O 14 17 32
O 28 17 39
O 50 18 88
O 61 14 57
O 64 14 37
O 66 15 5
O 68 14 57
O 79 15 57
O 82 15 27
O 84 15 24
O 86 15 57
O 92 17 39
O 95 18 6
O 108 17 32
O 114 14 89
O 122 17 37
O 129 17 2
