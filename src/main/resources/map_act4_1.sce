# stage 19: ground at row 17, a raised block (cols 40-45), platforms, a low wall
M 110 20
S 0 17 110 3
S 40 15 6 2
P 56 14 6
S 70 16 1 1
S 84 14 3 3
O 3 16 1
O 36 16 37
O 39 14 57
O 43 14 39
O 46 14 57
O 50 16 4
O 55 13 57
O 58 13 27
O 59 13 22
O 62 13 57
O 66 16 32
O 78 16 39
O 85 13 48
O 92 16 37
O 100 16 27
O 108 16 2
