# stage 22: ground at row 22; a step and platforms up to a walkway at row 16 (cols 44-63)
M 120 26
S 0 22 120 4
S 18 21 2 1
P 20 20 6
P 26 19 6
P 32 18 6
P 38 17 6
S 44 16 20 1
O 3 21 1
O 12 21 39
O 22 19 37
O 43 15 57
O 46 15 49
O 50 15 27
O 60 15 8
O 64 15 57
O 50 22 81
O 56 21 32
O 72 21 39
O 75 22 4
O 86 21 37
O 98 21 27
O 110 21 32
O 119 21 2
