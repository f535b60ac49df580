# stage 19: ground at row 17, a raised block (cols 38-47), a platform, a low wall, a mound (cols 82-88)
M 110 20
S 0 17 110 3
S 38 16 10 1
S 40 15 6 1
S 54 16 2 1
P 56 15 6
S 70 16 1 1
S 82 16 7 1
S 83 15 5 1
S 84 14 3 1
O 3 16 1
O 36 16 37
O 39 14 57
O 43 14 39
O 46 14 57
O 50 17 4
O 55 14 57
O 58 14 27
O 59 14 22
O 62 14 57
O 66 16 32
O 78 16 39
O 85 14 48
O 92 16 37
O 100 16 27
O 109 16 2
