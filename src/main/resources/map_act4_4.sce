# stage 22: ground at row 22; platforms up to a walkway at row 14 (cols 44-63)
M 120 26
S 0 22 120 4
P 20 19 8
P 32 16 12
S 44 14 20 2
O 3 21 1
O 12 21 39
O 24 18 37
O 43 13 57
O 46 13 49
O 50 13 27
O 60 13 8
O 64 13 57
O 50 21 81
O 56 21 32
O 72 21 39
O 75 21 4
O 86 21 37
O 98 21 27
O 110 21 32
O 118 21 2
