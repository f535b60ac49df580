# stage 9: ground at row 17, a ledge at row 15 (cols 26-28), steps (cols 62-70)
M 100 20
S 0 17 100 3
S 25 16 5 1
S 26 15 3 1
S 46 16 2 1
P 48 15 6
S 62 16 3 1
S 65 15 3 2
S 68 16 3 1
O 3 16 1
O 14 16 29
O 47 14 57
O 50 14 35
O 54 14 57
O 56 16 31
O 66 14 9
O 76 16 25
O 84 16 35
O 90 17 5
O 99 16 2
